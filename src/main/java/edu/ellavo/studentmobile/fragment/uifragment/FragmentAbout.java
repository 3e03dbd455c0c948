/*
 * Supplies the base fragment with the about screen's layout and a name, and offers a no-argument
 * static factory for creating it.
 */
package edu.ellavo.studentmobile.fragment.uifragment;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.fragment.parentfragment.BaseFragment;

public class FragmentAbout extends BaseFragment{

    public static FragmentAbout newInstance(){
        FragmentAbout fragment = new FragmentAbout();
        return fragment;
    }
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_about;
    }

    @Override
    protected String getFragmentName() {
        // Taken from the class itself, so the name follows any rename.
        return FragmentAbout.class.getSimpleName();
    }
}
