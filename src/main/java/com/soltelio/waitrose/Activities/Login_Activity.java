package com.soltelio.waitrose.Activities;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: to be written for real.
public class Login_Activity extends AppCompatActivity {
}
