/*
 * Shows a fixed screen under the shared toolbar, with the about-title string as its title. It
 * records itself in Globals.currentactivity and attaches the navigation drawer. The back key
 * closes an open drawer first, and otherwise passes control to Globals.ExitDialog.
 */
package com.velvono.goods.activities;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.velvono.goods.R;
import com.velvono.goods.navigation_drawer.NavigationDrawerFragment;
import com.velvono.goods.others.Globals;

/**
 * Drawer screen with the about text.
 */
public class AbouUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abou_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Blanking the action bar's own title leaves the custom toolbar_title TextView as the only
        // visible title.
        setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.aboutus_title);
        Globals.currentactivity = "AbouUsActivity";

        // The drawer fragment is looked up in the layout set just above, so setContentView must
        // come first or the lookup finds nothing; setUp links it to drawer_layout and this
        // toolbar.
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.Fragment_Navigation_Drawer);
        drawerFragment.setUp(R.id.Fragment_Navigation_Drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer uses up the back press; the exit dialog appears only once the drawer is
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Globals.ExitDialog(AbouUsActivity.this);
        }
    }
}
