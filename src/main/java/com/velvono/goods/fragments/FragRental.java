/*
 * Builds a rental-ad form and keeps its views in fields so the click listener can read them later.
 * The host activity does the shared work. Right after setup it receives the photo label and the
 * four image slots. CheckForm decides whether the form may be sent, and PostAd receives the
 * finished RequestParams. Spinner values are sent as their displayed text, so the strings in the
 * three lists are also the values that get posted.
 */
package com.velvono.goods.fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.velvono.goods.R;
import com.velvono.goods.activities.AdPostActivityFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Form screen for a rental listing, hosted by AdPostActivityFragment. It inflates frag_rental,
 * applies one asset font to the labels, inputs and button, fills three spinners from fixed in-code
 * lists, picks photos and posts the ad through its host.
 */
public class FragRental extends  Fragment {


    /**
     * Photo slots handed to the host in onCreateView; this class never reads them itself.
     */
    ImageView img1,img2,img3,img4;
    TextView addphototext,parentcatname,childcatname,rentalexpenses,rentalbases,modeltitle,descrptiontitle;
    Spinner parentcatname_spinner,childcatspinner,rentalbases_spinner;
    /**
     * Free-text inputs read in the click handler; their text is sent as entered, with no trimming
     * here.
     */
    EditText modelnamevalue,capacityvalue,rentalnamevalue;
    Button createbtn;

    /**
     * Empty public constructor, needed because the framework recreates fragments by reflection
     * with no arguments.
     */
    public FragRental()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.frag_rental, container, false);

        // The font is loaded from assets on each view creation and shared by all eleven styled
        // views below.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");

        img1 = (ImageView)view.findViewById(R.id.img1);
        img2 = (ImageView)view.findViewById(R.id.img2);
        img3 = (ImageView)view.findViewById(R.id.img3);
        img4 = (ImageView)view.findViewById(R.id.img4);

        addphototext = (TextView)view.findViewById(R.id.addphototext);
        parentcatname = (TextView)view.findViewById(R.id.parentcatname);
        childcatname = (TextView)view.findViewById(R.id.childcatname);
        rentalexpenses = (TextView)view.findViewById(R.id.rentalexpenses);
        rentalbases = (TextView)view.findViewById(R.id.rentalbases);
        modeltitle = (TextView)view.findViewById(R.id.modeltitle);
        descrptiontitle = (TextView)view.findViewById(R.id.descrptiontitle);
        modelnamevalue = (EditText)view.findViewById(R.id.modelnamevalue);
        capacityvalue = (EditText)view.findViewById(R.id.capacityvalue);
        rentalnamevalue = (EditText)view.findViewById(R.id.rentalnamevalue);
        createbtn = (Button)view.findViewById(R.id.createbtn);


        parentcatname_spinner = (Spinner)view.findViewById(R.id.spinner_parentcat_rental);
        childcatspinner = (Spinner)view.findViewById(R.id.spinner_child_cat);
        rentalbases_spinner = (Spinner)view.findViewById(R.id.spinner_rentalbases);


        addphototext.setTypeface(tf);
        parentcatname.setTypeface(tf);
        childcatname.setTypeface(tf);
        rentalexpenses.setTypeface(tf);
        rentalbases.setTypeface(tf);
        modeltitle.setTypeface(tf);
        descrptiontitle.setTypeface(tf);
        modelnamevalue.setTypeface(tf);
        capacityvalue.setTypeface(tf);
        rentalnamevalue.setTypeface(tf);
        createbtn.setTypeface(tf);

        // The first entry is a prompt; as position 0 it is what the spinner shows selected until
        // the user picks another entry.
        List<String> parentcatname_spinnerlist = new ArrayList<String>();
        parentcatname_spinnerlist.add("Select Parent Category");
        parentcatname_spinnerlist.add("Business Services");
        parentcatname_spinnerlist.add("Computers");
        parentcatname_spinnerlist.add("Education");
        parentcatname_spinnerlist.add("Personal");
        parentcatname_spinnerlist.add("Travel");

        List<String> childcatspinner_arraylist = new ArrayList<String>();
        childcatspinner_arraylist.add("Select Child Category");
        childcatspinner_arraylist.add("Business Services");
        childcatspinner_arraylist.add("Computers");
        childcatspinner_arraylist.add("Education");
        childcatspinner_arraylist.add("Personal");
        childcatspinner_arraylist.add("Travel");



        // Unlike the two lists above, this one starts with no prompt entry, so its first value is
        // selected by default.
        List<String> rentalbases_spinner_arraylist = new ArrayList<String>();
        rentalbases_spinner_arraylist.add("Sample Fabrication Co");
        rentalbases_spinner_arraylist.add("Business Services");
        rentalbases_spinner_arraylist.add("Computers");
        rentalbases_spinner_arraylist.add("Education");
        rentalbases_spinner_arraylist.add("Personal");
        rentalbases_spinner_arraylist.add("Travel");


        // Each spinner gets its own adapter; R.layout.spinner_item styles the closed spinner and
        // the platform layout styles the open drop-down list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, parentcatname_spinnerlist);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        parentcatname_spinner.setAdapter(dataAdapter);

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, childcatspinner_arraylist);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        childcatspinner.setAdapter(dataAdapter2);

        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, rentalbases_spinner_arraylist);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rentalbases_spinner.setAdapter(dataAdapter3);

        // The cast requires this fragment to be hosted by AdPostActivityFragment; any other
        // activity throws ClassCastException here. The reference is final so the click listener
        // below can capture it.
        final AdPostActivityFragment host = (AdPostActivityFragment) getActivity();
        host.SetPhotoSlots(addphototext, img1, img2, img3, img4);
        createbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rental-bases spinner is not passed to the check, so only the five passed
                // views gate posting; when the check returns false nothing is built or sent.
                if (host.CheckForm(parentcatname_spinner, childcatspinner, rentalnamevalue, modelnamevalue, capacityvalue)) {
                    RequestParams params = new RequestParams();
                    params.put("ad_type", "rental");
                    // Selected items are sent as their display strings, for example picking
                    // Computers in the parent spinner puts parent_category=Computers.
                    params.put("parent_category", parentcatname_spinner.getSelectedItem().toString());
                    params.put("child_category", childcatspinner.getSelectedItem().toString());
                    params.put("rental_bases", rentalbases_spinner.getSelectedItem().toString());
                    params.put("rental_name", rentalnamevalue.getText().toString());
                    params.put("model", modelnamevalue.getText().toString());
                    params.put("capacity", capacityvalue.getText().toString());
                    host.PostAd(params);
                }
            }
        });

        return view;
    }


}
