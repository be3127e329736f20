package com.ralbenor.signlanguage;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralbenor.R;

/**
 * The screen where the user picks the sign language to learn (ASL, LENSEGUA or LSE).
 */
public class SignLanguagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_sign_languages);
    }
}
