/*
 * Shows four fixed category tiles in a two-column grid, built by AdapterCategoryFrag from the
 * catimages drawables and the prgmNameList names.
 */
package com.velvono.goods.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvono.goods.R;
import com.velvono.goods.adapters.AdapterCategoryFrag;


public class FragCategories extends Fragment {

    Fragment fragment1;
    Button button1;
    TextView textView;

    /**
     * Public and static, so every instance shares these names; passed together with catimages, and
     * both hold four entries, one per tile.
     */
    public static String[] prgmNameList={"Let Us C","c++","JAVA","Jsp"};
    int[] catimages={R.drawable.icon_agriculture,
            R.drawable.icon_comercial,R.drawable.icon_modifiedjeep,R.drawable.icon_luxrycar};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_categories, container, false);

        // get reference to the recycler & set it's properties
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // Span 2 with vertical orientation lays the tiles out in rows of two that scroll downward.
        LinearLayoutManager llm = new GridLayoutManager(getActivity(), 2);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // create a new adapter & set it to the recycler
        AdapterCategoryFrag adapter = new AdapterCategoryFrag(getActivity(), catimages,prgmNameList);
        // With nested scrolling off, the grid does not pass scroll gestures to a nested-scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        return view;
    }



}
