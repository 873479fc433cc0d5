package com.velbetix.ui.toplist;

import android.support.v4.app.Fragment;

// SKELETON: to be written
public class TopListFragment extends Fragment {

}
