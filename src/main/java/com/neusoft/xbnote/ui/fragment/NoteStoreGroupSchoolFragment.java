package com.neusoft.xbnote.ui.fragment;

public class NoteStoreGroupSchoolFragment extends android.support.v4.app.Fragment {
}
