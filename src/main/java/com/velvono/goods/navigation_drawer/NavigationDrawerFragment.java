/*
 * Builds the side menu and moves between the app's screens from it. At view creation, auth_key in
 * the default shared preferences chooses one of two parallel title/icon sets and a matching click
 * handler, and that choice holds until the view is recreated. A menu click compares
 * Globals.currentactivity with the target screen's class name. If they match it only closes the
 * drawer; otherwise it finishes the current activity and starts the target. setUp wires the
 * toolbar toggle, which records in a separate preference file that the drawer has been opened
 * once. Logout clears the saved login and returns to the login screen.
 */
package com.velvono.goods.navigation_drawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvono.goods.R;
import com.velvono.goods.activities.AbouUsActivity;
import com.velvono.goods.activities.AdPostActivityFragment;
import com.velvono.goods.activities.CategoryActivity;
import com.velvono.goods.activities.ConfirmDetailActivity;
import com.velvono.goods.activities.ContactUsActivity;
import com.velvono.goods.activities.LoginActivity;
import com.velvono.goods.activities.MyListingActivity;
import com.velvono.goods.activities.ProfileActivity;
import com.velvono.goods.adapters.AdapterDrawerItems;
import com.velvono.goods.others.Globals;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Name of the private preference file used by saveToPreference and readPreference, separate
     * from the default preferences that hold auth_key.
     */
    public static final String PREF_FILENAME = "testpref";
    ListView list;
    /**
     * Read once in onCreateView; null selects the logged-out menu and hides the logout button.
     */
    String auth_key;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor speditor;
    /**
     * Key under which the learned flag is stored as the string true or false.
     */
    public static final String KEY_USER_LEARNED_DRAWER = "user_learned_drawer";
    LinearLayout drawerback;
    /**
     * Logged-out menu. titles_loggedout and icons_loggedout are parallel arrays and must keep the
     * same length and order. The click handler maps each position to an activity by index, so
     * reordering an entry means changing that handler too.
     */
    String[] titles_loggedout = {
            "Categories",
            "About us",
            "Contact us",
            "Ad post",
            "login",
            "Register",

              } ;



    /**
     * Icons for titles_loggedout, index for index.
     */
    Integer[] icons_loggedout = {
            R.drawable.ic_menu_category,
            R.drawable.ic_menu_aboutus,
            R.drawable.ic_menu_contactus,
            R.drawable.ic_menu_adpost,
            R.drawable.ic_menu_login,
            R.drawable.ic_menu_register,

    };

    /**
     * Logged-in menu, parallel to icons. Its positions are mapped to activities by index in the
     * second click handler.
     */
    String[] titles = {
            "Categories",
            "Profile",
           "My listing",
            "Ad post",
            "About us",
            "Contact us",


    } ;


    /**
     * Icons for titles, index for index.
     */
    Integer[] icons = {
            R.drawable.ic_menu_category,
            R.drawable.ic_menu_profile,
            R.drawable.ic_menu_mylisting,
            R.drawable.ic_menu_adpost,
            R.drawable.ic_menu_aboutus,
            R.drawable.ic_menu_contactus,


    };



    /**
     * Built in onCreateView from whichever title and icon pair the login state selects.
     */
    AdapterDrawerItems adapter;


    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;

    /**
     * True once the drawer has been opened at least once, on this launch or an earlier one.
     */
    private boolean mUserLearnedDrawer;
    private boolean mFromSavedInsState;
    Button logoutbtn;


    public NavigationDrawerFragment() {
    }

    /**
     * Boolean.valueOf gives true only for the string true, ignoring case; with nothing stored, the
     * default "false" gives false, and after the first drawer open the stored "true" gives true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //read a saved preferences learned value.
        mUserLearnedDrawer = Boolean.valueOf(readPreference(getActivity(), KEY_USER_LEARNED_DRAWER, "false"));

        //temporary variable to track the activity recreation
        if (savedInstanceState != null) {
            mFromSavedInsState = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.navigation_drawer_fragment, container, false);


        // auth_key comes from the default shared preferences, not from PREF_FILENAME, and is read
        // only here, so logging in or out while this view exists does not switch the menu.
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
        speditor= sharedPreferences.edit();
        auth_key= sharedPreferences.getString("auth_key", null);


        // The logout button is in the layout for both states; it is hidden for the logged-out menu
        // and shown for the logged-in one.
        logoutbtn  = (Button)layout.findViewById(R.id.logoutbtn);
        drawerback = (LinearLayout)layout.findViewById(R.id.drawerback);

        // Consumes clicks so they don't reach the views behind the drawer
        drawerback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        Log.d("hhh", " "+(auth_key != null));

        if(auth_key==null)
        {

            list=(ListView)layout.findViewById(R.id.list);
            adapter = new AdapterDrawerItems(getActivity(), titles_loggedout, icons_loggedout);
            list.setAdapter(adapter);
            logoutbtn.setVisibility(View.GONE);

            // Positions follow titles_loggedout: 0 categories, 1 about, 2 contact, 3 ad post, 4
            // login, 5 register, which opens ConfirmDetailActivity.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id)

                {
                    // Every branch follows one rule: if Globals.currentactivity already holds the
                    // target class name, only the drawer closes and the screen is not rebuilt.
                    // Otherwise the current activity is finished, which drops it from the back
                    // stack, and the target is started. A position with no matching branch does
                    // nothing.
                    if ((i == 0)) {
                        if (Globals.currentactivity.equals("CategoryActivity")) {
                            Log.d("getview", "CategoryActivity ");
                            DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                            // Gravity.START closes the drawer attached to the start edge of
                            // drawer_layout.
                            drawerLayout.closeDrawer(Gravity.START);

                        } else {
                            Intent intent = new Intent(getActivity(), CategoryActivity.class);
                            // finish only schedules the close, so the fragment is still attached
                            // when startActivity runs on the next line.
                            getActivity().finish();
                            startActivity(intent);
                        }
                    }
                    if ((i == 1)) {
                        if (Globals.currentactivity.equals("AbouUsActivity")) {
                            Log.d("getview", "AbouUsActivity ");
                            DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                            drawerLayout.closeDrawer(Gravity.START);

                        } else {
                            Intent intent = new Intent(getActivity(), AbouUsActivity.class);
                            getActivity().finish();
                            startActivity(intent);
                        }
                    }
                    if ((i == 2)) {
                        if (Globals.currentactivity.equals("ContactUsActivity")) {
                            Log.d("getview", "ContactUsActivity ");
                            DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                            drawerLayout.closeDrawer(Gravity.START);

                        } else {

                            Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                            getActivity().finish();
                            startActivity(intent);
                        }
                    }
                    if ((i == 3)) {
                        if (Globals.currentactivity.equals("AdPostActivityFragment")) {
                            Log.d("getview", "AdPostActivityFragment ");
                            DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                            drawerLayout.closeDrawer(Gravity.START);

                        } else {

                            Intent intent = new Intent(getActivity(), AdPostActivityFragment.class);
                            getActivity().finish();
                            startActivity(intent);
                        }
                    }
                    if ((i == 4)) {
                        if (Globals.currentactivity.equals("LoginActivity")) {

                            DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                            drawerLayout.closeDrawer(Gravity.START);

                        } else {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().finish();
                            startActivity(intent);
                        }
                    }
                    // Register is served by ConfirmDetailActivity, so that class name is the one
                    // compared here.
                    if ((i == 5)) {
                        if (Globals.currentactivity.equals("ConfirmDetailActivity")) {

                            DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                            drawerLayout.closeDrawer(Gravity.START);
                        } else {
                            Intent intent = new Intent(getActivity(), ConfirmDetailActivity.class);
                            getActivity().finish();
                            startActivity(intent);
                        }
                    }





                }
            });
        }else  {
            // Same ListView as the logged-out branch; only the adapter data and click mapping
            // differ.
            list=(ListView)layout.findViewById(R.id.list);
            adapter = new AdapterDrawerItems(getActivity(), titles, icons);
            list.setAdapter(adapter);
            // Shown only in the logged-in state, where the logout handler below is reachable.
            logoutbtn.setVisibility(View.VISIBLE);

            // Same navigation rule as the logged-out handler, but indices follow the titles array.
            // Position 1 here is Profile, not About us.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id)

                {

                    if ((i==0)){
                        if(Globals.currentactivity.equals("CategoryActivity")){
                            Log.d("getview", "CategoryActivity ");
                            DrawerLayout drawerLayout = (DrawerLayout)getActivity(). findViewById(R.id.drawer_layout);
                            drawerLayout.closeDrawer(Gravity.START);

                        }else  {
                            Intent intent = new Intent(getActivity(),CategoryActivity.class);
                            getActivity().finish();
                            startActivity(intent);
                        }
                    }
                    if ((i==1)){
                        if(Globals.currentactivity.equals("ProfileActivity")){
                            Log.d("getview", "ProfileActivity ");
                            DrawerLayout drawerLayout = (DrawerLayout)getActivity(). findViewById(R.id.drawer_layout);
                            drawerLayout.closeDrawer(Gravity.START);

                        }else  {

                            Intent intent = new Intent(getActivity(),ProfileActivity.class);
                            getActivity().finish();
                            startActivity(intent);
                        }
                    }
                    if ((i==2)){
                        if(Globals.currentactivity.equals("MyListingActivity")){
                            Log.d("getview", "MyListingActivity ");
                            DrawerLayout drawerLayout = (DrawerLayout)getActivity(). findViewById(R.id.drawer_layout);
                            drawerLayout.closeDrawer(Gravity.START);

                        }else  {

                            Intent intent = new Intent(getActivity(),MyListingActivity.class);
                            getActivity().finish();
                            startActivity(intent);
                        }
                    }
                    if ((i==3)){
                        if(Globals.currentactivity.equals("AdPostActivityFragment")){
                            Log.d("getview", "AdPostActivityFragment ");
                            DrawerLayout drawerLayout = (DrawerLayout)getActivity(). findViewById(R.id.drawer_layout);
                            drawerLayout.closeDrawer(Gravity.START);

                        }else  {

                            Intent intent = new Intent(getActivity(),AdPostActivityFragment.class);
                            getActivity().finish();
                            startActivity(intent);
                        }
                    }
                    // About us and Contact us sit at positions 4 and 5 here, against 1 and 2 in
                    // the logged-out menu.
                    if ((i==4)){
                        if(Globals.currentactivity.equals("AbouUsActivity")){
                            Log.d("getview", "AbouUsActivity ");
                            DrawerLayout drawerLayout = (DrawerLayout)getActivity(). findViewById(R.id.drawer_layout);
                            drawerLayout.closeDrawer(Gravity.START);

                        }else  {

                            Intent intent = new Intent(getActivity(),AbouUsActivity.class);
                            getActivity().finish();
                            startActivity(intent);
                        }
                    }
                    if ((i==5)){
                        if(Globals.currentactivity.equals("ContactUsActivity")){
                            Log.d("getview", "ContactUsActivity ");
                            DrawerLayout drawerLayout = (DrawerLayout)getActivity(). findViewById(R.id.drawer_layout);
                            drawerLayout.closeDrawer(Gravity.START);

                        }else  {

                            Intent intent = new Intent(getActivity(),ContactUsActivity.class);
                            getActivity().finish();
                            startActivity(intent);
                        }
                    }

                }
            });


        }

        // Logout asks for confirmation first; choosing No only dismisses the dialog and leaves the
        // preferences untouched.
        logoutbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Logout")
                        .setMessage("Are you sure you want to Logout?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {




                                // Preferences are fetched again rather than reusing the fields set
                                // in onCreateView. Putting null for a key removes it, so auth_key
                                // reads back as null and the next drawer built shows the
                                // logged-out menu. apply saves in the background without blocking
                                // the click.
                                sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
                                speditor= sharedPreferences.edit();
                                speditor.putString("auth_key", null);
                                speditor.putString("loggedin", null);
                                speditor.apply();



                                // As in the menu handlers, the current activity is finished before
                                // the login screen starts; the extra is set before startActivity,
                                // so it travels with the launched intent.
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                getActivity().finish();
                                intent.putExtra("adpost", "adpost_n");
                                getActivity().startActivity(intent);
                            }
                        })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {dialog.dismiss();
            }
        })
                .show();


            }
        });


        return layout;
    }

    /**
     * Needs the fragment attached to an activity because it calls getActivity; fragmentid is
     * looked up in that activity and the result is stored in containerView.
     */
    public void setUp(int fragmentid, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentid);
        mDrawerLayout = drawerLayout;
        Log.d("setup", "yes");
        // The toggle links the toolbar's navigation icon to the drawer; the two string ids are its
        // accessibility descriptions for the open and closed states.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Log.d("drawer", "  " + "drawer open");
                // Only the first open writes the flag; mUserLearnedDrawer + "" gives the string
                // true, which onCreate later reads back through readPreference as true.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    saveToPreference(getActivity(), KEY_USER_LEARNED_DRAWER, mUserLearnedDrawer + "");
                }
                // Rebuilds the options menu so it can reflect that the drawer is now open; the
                // close handler does the same for the closed state.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                Log.d("drawer", "  " + "drawer closed");
                getActivity().invalidateOptionsMenu();
            }
        };

        // The toggle receives the drawer's slide, open and close events, which drive the two
        // overrides above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the current layout pass and any restored drawer
        // state, letting the toolbar icon match whether the drawer is open.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });


    }


    /**
     * Writes one string into PREF_FILENAME with commit, which saves synchronously on the calling
     * thread.
     */
    public static void saveToPreference(Context context, String preferencename, String preferenceValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILENAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preferencename, preferenceValue);
        editor.commit();
    }

    /**
     * Returns defaultvalue when the key has never been written to PREF_FILENAME.
     */
    public static String readPreference(Context context, String preferencename, String defaultvalue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILENAME, context.MODE_PRIVATE);
        return sharedPreferences.getString(preferencename, defaultvalue);
    }


}
