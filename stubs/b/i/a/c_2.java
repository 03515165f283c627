/*
 * Stand-in for the support library's Fragment, which no registry here serves: the calls this
 * project makes, under the names its callers use, handed to android.app.Fragment.
 */
package b.i.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class c_2 extends Fragment {

    /** The activity the fragment is attached to. */
    public Activity g() {
        return getActivity();
    }

    /** Starts an activity for a result. */
    public void g1(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** Result callback. */
    public void S(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        S(requestCode, resultCode, data);
    }

    /** Creates the view. */
    public View b0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return b0(inflater, container, savedInstanceState);
    }

    /** Destroy callback. */
    public void c0() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        c0();
    }

    /** Destroy view callback. */
    public void e0() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        e0();
    }

    /** Resume callback. */
    public void r0() {
    }

    @Override
    public void onResume() {
        super.onResume();
        r0();
    }

    /** Sets the arguments. */
    public void Y0(Bundle arguments) {
        setArguments(arguments);
    }

    /** The arguments. */
    public Bundle l() {
        return getArguments();
    }

    /** Has options menu. */
    public void Z0(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** A string resource. */
    public String D(int resId) {
        return getString(resId);
    }

    /** A formatted string resource. */
    public String E(int resId, Object... args) {
        return getString(resId, args);
    }

    /** The fragment's view. */
    public View F() {
        return getView();
    }

    /** The resources. */
    public Resources y() {
        return getResources();
    }
}
