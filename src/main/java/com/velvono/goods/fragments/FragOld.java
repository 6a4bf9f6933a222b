/*
 * Builds the used-item ad form: it inflates the layout, gives every label and input the same font,
 * and fills the three spinners from hard-coded lists. The hosting AdPostActivityFragment does the
 * rest. It receives the photo slots when the view is created and checks the form when the create
 * button is pressed. Only if that check passes does it receive a RequestParams bundle of eleven
 * fields to post. The fragment keeps no state beyond its view references, so every value sent is
 * read straight from the widgets at click time.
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
 * Form screen for listing a used item, hosted by AdPostActivityFragment. Besides binding the views,
 * applying one font and filling three spinners from fixed lists, it picks photos and posts the ad
 * through its host.
 */
public class FragOld extends Fragment {

    /**
     * Form labels; the code only sets their font and never reads or changes their text.
     */
    TextView descrption, capacity, kmdrivenname, manufactname, modelname, rcnumber, pricedemanded, manufacturername;
    EditText modelnamevalue, manufactnamevalue, kmdrivennamevalue, rcnumbervalue, pricedemandedvalue, descrptionvalue, capacityvalue;
    /**
     * Unlike the two category labels, addphototext is also handed to the host together with the
     * image slots.
     */
    TextView parentcatname, childcatname, addphototext;
    ImageView img1, img2, img3, img4;
    Button createbtn;
    Spinner parentcatname_spinner, childcatspinner, manufacturer_spinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_old, container, false);
        // Loaded once per view creation and shared by all eighteen text widgets below;
        // createFromAsset throws at runtime if the asset path does not exist.
        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        img1 = (ImageView) view.findViewById(R.id.img1);
        img2 = (ImageView) view.findViewById(R.id.img2);
        img3 = (ImageView) view.findViewById(R.id.img3);
        img4 = (ImageView) view.findViewById(R.id.img4);
        // Variable names and layout IDs differ for the two lower spinners: childcatspinner is
        // bound to parentcatspinner and manufacturer_spinner to rentalexpenses_spinner, and the
        // rest of the class uses the Java names.
        parentcatname_spinner = (Spinner) view.findViewById(R.id.category_spinner);
        childcatspinner = (Spinner) view.findViewById(R.id.parentcatspinner);
        manufacturer_spinner = (Spinner) view.findViewById(R.id.rentalexpenses_spinner);

        addphototext = (TextView) view.findViewById(R.id.addphototext);
        childcatname = (TextView) view.findViewById(R.id.childcatname);
        manufacturername = (TextView) view.findViewById(R.id.manufacturername);
        modelname = (TextView) view.findViewById(R.id.modelname);
        manufactname = (TextView) view.findViewById(R.id.manufactname);
        kmdrivenname = (TextView) view.findViewById(R.id.kmdrivenname);
        rcnumber = (TextView) view.findViewById(R.id.rcnumber);
        pricedemanded = (TextView) view.findViewById(R.id.pricedemanded);
        descrption = (TextView) view.findViewById(R.id.descrption);
        parentcatname = (TextView) view.findViewById(R.id.parentcatname);
        capacity = (TextView) view.findViewById(R.id.capacity);

        modelnamevalue = (EditText) view.findViewById(R.id.modelnamevalue);
        manufactnamevalue = (EditText) view.findViewById(R.id.manufactnamevalue);
        kmdrivennamevalue = (EditText) view.findViewById(R.id.kmdrivennamevalue);
        rcnumbervalue = (EditText) view.findViewById(R.id.rcnumbervalue);
        pricedemandedvalue = (EditText) view.findViewById(R.id.pricedemandedvalue);
        descrptionvalue = (EditText) view.findViewById(R.id.descrptionvalue);
        capacityvalue = (EditText) view.findViewById(R.id.capacityvalue);
        createbtn = (Button) view.findViewById(R.id.createbtn);

        modelnamevalue.setTypeface(regular);
        manufactnamevalue.setTypeface(regular);
        kmdrivennamevalue.setTypeface(regular);
        pricedemandedvalue.setTypeface(regular);
        descrptionvalue.setTypeface(regular);
        capacityvalue.setTypeface(regular);
        rcnumbervalue.setTypeface(regular);

        addphototext.setTypeface(regular);
        parentcatname.setTypeface(regular);
        childcatname.setTypeface(regular);
        manufacturername.setTypeface(regular);
        modelname.setTypeface(regular);
        manufactname.setTypeface(regular);
        kmdrivenname.setTypeface(regular);
        rcnumber.setTypeface(regular);
        pricedemanded.setTypeface(regular);
        descrption.setTypeface(regular);
        capacity.setTypeface(regular);

        List<String> parentcatname_arraylist = new ArrayList<String>();

        // Position 0 is a prompt, not a category; if the user leaves it selected, its text is what
        // would go out as parent_category unless CheckForm rejects it.
        parentcatname_arraylist.add("Select Parent Category");
        parentcatname_arraylist.add("Business Services");
        parentcatname_arraylist.add("Computers");
        parentcatname_arraylist.add("Education");
        parentcatname_arraylist.add("Personal");
        parentcatname_arraylist.add("Travel");

        List<String> childcatspinner_arraylist = new ArrayList<String>();
        // Same prompt-at-position-0 layout as the parent category list.
        childcatspinner_arraylist.add("Select Child Category");
        childcatspinner_arraylist.add("Business Services");
        childcatspinner_arraylist.add("Computers");
        childcatspinner_arraylist.add("Education");
        childcatspinner_arraylist.add("Personal");
        childcatspinner_arraylist.add("Travel");

        List<String> manufacturer_spinner_arraylist = new ArrayList<String>();
        // No prompt entry here, so the first manufacturer starts out selected and manufacturer
        // always carries a list value; this spinner is also not passed to CheckForm.
        manufacturer_spinner_arraylist.add("Northfield Tooling Co");
        manufacturer_spinner_arraylist.add("Business Services");
        manufacturer_spinner_arraylist.add("Computers");
        manufacturer_spinner_arraylist.add("Education");
        manufacturer_spinner_arraylist.add("Personal");
        manufacturer_spinner_arraylist.add("Travel");


        // spinner_item styles the closed spinner and the platform simple_spinner_dropdown_item
        // styles rows in the open list; the other two adapters follow the same pattern.
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, parentcatname_arraylist);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        parentcatname_spinner.setAdapter(dataAdapter1);

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, childcatspinner_arraylist);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        childcatspinner.setAdapter(dataAdapter2);

        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, manufacturer_spinner_arraylist);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        manufacturer_spinner.setAdapter(dataAdapter3);

        // Requires the hosting activity to be an AdPostActivityFragment, or this cast throws
        // ClassCastException when the view is created; it is final so the click listener can
        // capture it.
        final AdPostActivityFragment host = (AdPostActivityFragment) getActivity();
        // Registers the photo label and the four image views with the host before any click, so
        // photo handling runs in the host against this fragment's views.
        host.SetPhotoSlots(addphototext, img1, img2, img3, img4);
        createbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckForm receives the two category spinners and all seven EditTexts; the
                // request is built only when it returns true, and otherwise the click does nothing
                // here.
                if (host.CheckForm(parentcatname_spinner, childcatspinner, modelnamevalue, manufactnamevalue, kmdrivennamevalue, rcnumbervalue, pricedemandedvalue, descrptionvalue, capacityvalue)) {
                    RequestParams params = new RequestParams();
                    // A constant that marks every ad sent from this form as used.
                    params.put("ad_type", "used");
                    // getSelectedItem().toString() sends the displayed text of the entry rather
                    // than its position, for example Computers.
                    params.put("parent_category", parentcatname_spinner.getSelectedItem().toString());
                    params.put("child_category", childcatspinner.getSelectedItem().toString());
                    params.put("manufacturer", manufacturer_spinner.getSelectedItem().toString());
                    params.put("model", modelnamevalue.getText().toString());
                    // The manufactname input is what supplies the manufacturing_year value.
                    params.put("manufacturing_year", manufactnamevalue.getText().toString());
                    params.put("km_driven", kmdrivennamevalue.getText().toString());
                    params.put("rc_number", rcnumbervalue.getText().toString());
                    params.put("price_demanded", pricedemandedvalue.getText().toString());
                    params.put("description", descrptionvalue.getText().toString());
                    params.put("capacity", capacityvalue.getText().toString());
                    // Sending the request and handling its result happen in the host; this
                    // fragment never sees the outcome.
                    host.PostAd(params);
                }
            }
        });

        return view;
    }
}
