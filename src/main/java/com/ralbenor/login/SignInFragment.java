/*
 * Inflates the sign-in tab and wires its Google button to build a Google Sign-In intent that
 * requests the email and launch it from the host activity. LoginActivity handles the result and
 * reads the tab's email and password fields itself.
 */
package com.ralbenor.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.ralbenor.R;

public class SignInFragment extends Fragment
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Inflate the layout for this fragment
        View sign_in_view =  inflater.inflate(R.layout.fragment_login_sign_in, container, false);
        // The Google button is the only view given a listener here.
        sign_in_view.findViewById(R.id.loginGoogleButton).setOnClickListener(googleSignInListener);
        return sign_in_view;
    }

    private View.OnClickListener googleSignInListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            signInWithGoogle(v);
        }
    };

    // Starts the Google sign-in flow; the result is delivered to the activity's onActivityResult
    public void signInWithGoogle(View view){
        GoogleSignInOptions.Builder gso_builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Requesting the email lets the returned account supply the address that onActivityResult
        // stores and sends to the server.
        gso_builder.requestEmail();
        GoogleSignInOptions gso = gso_builder.build();
        Intent signInIntent = GoogleSignIn.getClient(view.getContext(), gso).getSignInIntent();

        // The request code must equal LoginActivity.RC_SIGN_IN; any other code is ignored by the
        // activity's result handler.
        getActivity().startActivityForResult(signInIntent, LoginActivity.RC_SIGN_IN);
    }
}
