/*
 * Shows a greeting screen with two buttons: register opens RegisterActivity and then closes this
 * screen, while the hotels button only closes it, leaving whatever activity lies beneath it in the
 * task.
 */
package com.solvolin.cch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvolin.cch.Objects.FancyButton;

public class GreetingActivity extends Activity {

    FancyButton mRegisterButton, mSeeHotelButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greeting);


        //Initializing view references
        mRegisterButton = (FancyButton) findViewById(R.id.button_register);
        mSeeHotelButton = (FancyButton) findViewById(R.id.button_see_hotels);



        //Set on click listeners
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(GreetingActivity.this, RegisterActivity.class);
                startActivity(newIntent);

                // Finishing right after startActivity drops this screen from the back stack, so
                // pressing Back from registration does not return here.
                finish();
            }
        });

        mSeeHotelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finish();
            }
        });

    }


}
