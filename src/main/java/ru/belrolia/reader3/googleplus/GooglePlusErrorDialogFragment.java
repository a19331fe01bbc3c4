/*
 * Shows the Google Play services error dialog for an error code. create stores the error and
 * request codes in the fragment arguments, and onCreateDialog reads them back, so the codes
 * survive when the framework recreates the fragment.
 */
package ru.belrolia.reader3.googleplus;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.GooglePlayServicesUtil;

public final class GooglePlusErrorDialogFragment extends DialogFragment {
    public static final String ARG_ERROR_CODE = "errorCode";
    public static final String ARG_REQUEST_CODE = "requestCode";
 
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
 
        final Bundle args = getArguments();
 
        // The request code is passed on so the activity can tell which result the dialog's
        // resolution returns.
        return GooglePlayServicesUtil.getErrorDialog(args.getInt(ARG_ERROR_CODE),
                getActivity(), args.getInt(ARG_REQUEST_CODE));
    }
    
    public static DialogFragment create(int error, int request)
    {
    	DialogFragment fragment = new GooglePlusErrorDialogFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_ERROR_CODE, error);
        args.putInt(ARG_REQUEST_CODE, request);
        fragment.setArguments(args);
        
        return fragment;
    }
}
