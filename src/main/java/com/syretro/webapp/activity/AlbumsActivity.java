package com.syretro.webapp.activity;

import android.support.v4.app.FragmentActivity;

// SKELETON: compile-only placeholder, to be replaced by the real class
public class AlbumsActivity extends FragmentActivity {
}
