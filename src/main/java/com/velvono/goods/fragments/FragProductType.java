/*
 * Shows a fixed two-column grid of four category tiles, handing the adapter an icon array and a
 * name array that pair up by index.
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

import com.velvono.goods.R;
import com.velvono.goods.adapters.AdapterProductType;


public class FragProductType extends Fragment {

    /**
     * Names matched by position with catimages; being public static, the same array is shared by
     * every instance.
     */
    public static String[] prgmNameList = {"Let Us C", "c++", "JAVA", "Jsp"};

    int[] catimages = {R.drawable.icon_agriculture, R.drawable.icon_comercial, R.drawable.icon_modifiedjeep, R.drawable.icon_luxrycar};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_producttype, container, false);

        RecyclerView recyclerView=(RecyclerView)view.findViewById(R.id.recyclerview);


        final LinearLayoutManager llm = new GridLayoutManager(getActivity(),2);

        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);



        AdapterProductType adapter=new AdapterProductType(getActivity(),catimages,prgmNameList);


        // The four items never change, so the fixed-size hint holds, and nested scrolling is
        // turned off for this grid.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        return view;
    }
}
