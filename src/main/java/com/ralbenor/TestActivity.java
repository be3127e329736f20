/*
 * Offers a set of manual device and service checks, each bound to a button through its View
 * parameter. Google sign-in uses options built in onCreate. signIn launches the sign-in screen
 * under request code 9001, onActivityResult passes the result to handleSignInResult, and updateUi
 * shows either the sign-in button or the account's greeting, photo and sign-out button. Other
 * handlers vibrate the device, show connectivity and external storage space in toasts, and send
 * GET or POST requests to a typed URL through the CertificateConfig queue, logging the outcome.
 * signInOptions is set in onCreate and read by signIn and signOut, so those calls must come after
 * it.
 */
package com.ralbenor;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ralbenor.api.CertificateConfig;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class TestActivity extends Activity {

    /**
     * Built once in onCreate so that sign-in and sign-out use clients with the same options.
     */
    private GoogleSignInOptions signInOptions;

    /**
     * getResult throws ApiException when sign-in failed. The account then stays null, and updateUi
     * shows the signed-out state.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        GoogleSignInAccount account = null;
        try {
            account = completedTask.getResult(ApiException.class);
        } catch (ApiException e) {
            Toast.makeText(this, "ApiException", Toast.LENGTH_SHORT).show();
            Log.e("TestActivity", "signInResult:failed code=" + e.getStatusCode());
        }

        updateUi(account);
    }

    /**
     * A non-null account hides the sign-in button and shows the greeting and sign-out button. Null
     * reverses all four views, which also hides the photo.
     */
    private void updateUi(GoogleSignInAccount acct) {
        SignInButton signInButton = this.findViewById(R.id.sign_in_button);
        ImageView image = this.findViewById(R.id.testUserImageView);
        TextView text = this.findViewById(R.id.testUserText);
        Button signOut = this.findViewById(R.id.sign_out_button);

        if (acct != null) {
            signInButton.setVisibility(View.GONE);

            // The image is fetched off the main thread, and the view is made visible only in
            // onPostExecute. An account without a photo has none to fetch.
            if (acct.getPhotoUrl() != null) {
                new ImageLoadTask(image).execute(acct.getPhotoUrl().toString());
            }

            text.setText("Hello " + acct.getDisplayName() + ", your email is: " + acct.getEmail());
            text.setVisibility(View.VISIBLE);

            signOut.setVisibility(View.VISIBLE);
        } else {
            signInButton.setVisibility(View.VISIBLE);

            image.setVisibility(View.GONE);

            text.setVisibility(View.GONE);

            signOut.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_test);

        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        gsoBuilder.requestEmail();
        this.signInOptions = gsoBuilder.build();

        this.findViewById(R.id.sign_in_button).setOnClickListener(this.signInClickListener);
    }

    private View.OnClickListener signInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TestActivity.this.signIn(v);
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Returns the account from an earlier sign-in, if there is one. With none, updateUi is not
        // called, so the layout's initial visibility stays.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            updateUi(account);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the code used by signIn is handled, and results for any other code are ignored.
        if (requestCode == 9001) {
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }

    public void signIn(View button) {
        Intent signInIntent = GoogleSignIn.getClient(this, this.signInOptions).getSignInIntent();
        startActivityForResult(signInIntent, 9001);
    }

    public void signOut(View button) {
        // The UI resets only once the sign-out task completes. onComplete runs whether the task
        // succeeded or failed.
        GoogleSignIn.getClient(this, this.signInOptions).signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                TestActivity.this.updateUi(null);
            }
        });
    }

    public void transition(View button) {
        // Starts a new instance of this same activity with a scene transition, then finishes the
        // current one.
        startActivity(new Intent(getApplicationContext(), TestActivity.class), ActivityOptions.makeSceneTransitionAnimation(TestActivity.this).toBundle());
        finishAfterTransition();
    }

    public void vibrate(View button) {
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null) {
            // VibrationEffect exists from API 26 onward. Older devices use the plain millisecond
            // overload, and both paths vibrate for 500 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(500);
            }
        }
    }

    public void checkInternet(View button) {
        boolean isConnected = false;
        String network_type = "UNKNOWN";
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                // Counts as connected only when the network is both available and connected. Any
                // type other than WiFi or mobile keeps the UNKNOWN label.
                isConnected = activeNetwork.isAvailable() && activeNetwork.isConnected();
                int type = activeNetwork.getType();
                switch (type) {
                    case ConnectivityManager.TYPE_WIFI:
                        network_type = "WiFi";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        network_type = "Mobile";
                        break;
                }
            }
        }

        String message = "No Internet =(";

        if(isConnected) {
            message = "Has Internet Access through " + network_type + " =)";
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void checkMemory(View button) {
        String message;
        String state = Environment.getExternalStorageState();

        switch (state) {
            case Environment.MEDIA_MOUNTED: // We can read and write the media
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getAbsolutePath());
                long availableBlocks = stat.getAvailableBlocksLong();
                long allBlocks = stat.getBlockCountLong();

                // The free share is an integer percent, computed by multiplying before dividing:
                // 250 free of 1000 blocks gives 250*100/1000 = 25.
                message = "There are " + availableBlocks + " blocks of free space out of "
                        + allBlocks + ", about " + ((availableBlocks * 100) / allBlocks) + " % of the memory is free.";
                break;
            case Environment.MEDIA_MOUNTED_READ_ONLY: // We can only read the media
                message = "External Memory is Read Only!";
                break;
            default:
                message = "External Memory is bad!";
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void testPostVolley(View button) {
        TextView editText = this.findViewById(R.id.testEditText);
        String url = editText.getText().toString();

        JSONObject parameters = new JSONObject();

        // A POST with an empty JSON body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, parameters, new PostResponseListener(), new PostErrorListener());

        // Uses the default retry policy with caching off, so every tap goes to the network.
        request.setRetryPolicy(new DefaultRetryPolicy());
        request.setShouldCache(false);

        CertificateConfig.getRequestQueue(this).add(request);
    }

    /**
     * Logs the HTTP status and body when the error carries a network response. Errors where Volley
     * supplies none, such as a failed connection, log the shorter message.
     */
    public static class PostErrorListener implements Response.ErrorListener {

        public void onErrorResponse(VolleyError error) {
            NetworkResponse response = error.networkResponse;
            String message;

            if (response != null) {
                // The body bytes are decoded with the platform default charset.
                message = "with {'status': '" + response.statusCode + "', 'data': '" + new String(response.data) + "'}";
            } else {
                message = "without network response details";
            }

            Log.e("TestActivity", "Request failed " + message + ".");
        }
    }

    public static class PostResponseListener implements Response.Listener<JSONObject> {

        public void onResponse(JSONObject response) {
            Log.i("TestActivity", response.toString());
        }
    }

    public void testGetVolley(View button) {
        TextView editText = this.findViewById(R.id.testEditText);
        String url = editText.getText().toString();

        StringRequest request = new StringRequest(Request.Method.GET, url, new GetResponseListener(), new GetErrorListener());

        request.setRetryPolicy(new DefaultRetryPolicy());
        request.setShouldCache(false);

        CertificateConfig.getRequestQueue(this).add(request);
    }

    /**
     * Same logging as PostErrorListener, applied to the GET request.
     */
    public static class GetErrorListener implements Response.ErrorListener {

        public void onErrorResponse(VolleyError error) {
            NetworkResponse response = error.networkResponse;
            String message;

            if (response != null) {
                message = "with {'status': '" + response.statusCode + "', 'data': '" + new String(response.data) + "'}";
            } else {
                message = "without network response details";
            }

            Log.e("TestActivity", "Request failed " + message + ".");
        }
    }

    /**
     * Logs the raw response text at info level.
     */
    public static class GetResponseListener implements Response.Listener<String> {

        public void onResponse(String response) {
            Log.i("TestActivity", response);
        }
    }

    /**
     * A non-static inner class, so it can call runOnUiThread and reach the activity. It holds the
     * target view until the task finishes.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;

        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is read, so execute must pass at least one.
            String imageUrl = urls[0];
            Bitmap bitmapImg = null;
            Log.w("URI PATH", imageUrl);
            // try-with-resources closes the stream whether decoding succeeds or throws.
            try (InputStream imageStream = new URL(imageUrl).openStream()) {
                bitmapImg = BitmapFactory.decodeStream(imageStream);
            } catch (Exception e) {
                // A toast needs the main thread's looper.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TestActivity.this.getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("Error", e.getMessage(), e);
            }
            // Null after an exception, or when BitmapFactory cannot decode the data.
            return bitmapImg;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread. A null result leaves the view without an image.
            this.imageView.setImageBitmap(result);
            this.imageView.setVisibility(View.VISIBLE);
        }
    }
}
