/*
 * Shows fixed terms-of-use text. It builds one HTML string in two parts and loads it into a
 * WebView. A toolbar back arrow finishes the screen, and nothing is fetched or saved.
 */
package com.ixranix.orangehub.orangebus_parents;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

public class TermsOfUse extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call comes first, before the layout or window is touched.
        super.onCreate(savedInstanceState);

        // The layout must hold a Toolbar with id toolbar and a WebView with id terms_detail.
        // findViewById returns null for a missing id, and the next call on it would throw.
        setContentView(R.layout.activity_terms_of_use);
        // Hides the status bar while this window is shown; window flags may be set after the
        // content view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Locked to portrait, so turning the device doesn't change the layout's orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);


        // A literal title, so it reads the same in every locale, unlike screens that take their
        // title from a string resource.
        toolbar.setTitle("Terms of use");
        // The back arrow only finishes this activity and goes back to whatever started it; no
        // result is set.
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsOfUse.this.finish();
            }
        });

        // The page is static HTML with no script, so no WebView settings are changed before
        // loading.
        WebView terms = findViewById(R.id.terms_detail);

        // The body is HTML, so line breaks come only from br tags. Any newline character in the
        // string is collapsed like other whitespace when rendered.
        String bodyData = "<b>Terms & Conditions</b><br><br>" +
                "PLEASE READ THESE TERMS AND CONDITIONS CAREFULLY AND USE THE ACMESERVICES ONLY IF " +
                "YOU AGREE and CONSENT to the agreement.<br><br>" +
                "By using the software, you agree to be legally bound by the agreement and the privacy " +
                "statement set forth herein just as if had signed them.<br><br>" +
                "By accessing, browsing and using our mobile application or any of our applications through whatever " +
                "platform (here after collectively referred to as the “Software”) and/or by completing a booking, " +
                "you acknowledge and agree to have read, understood and agreed to the terms and conditions set out " +
                "below (including the privacy statement).<br><br>" +
                "If you do not agree to these terms and conditions including our privacy statement and you are not " +
                "willing to be bound by them, do not install our software and/or promptly erase it and any part " +
                "thereof, from your mobile phone and do not use it in any manner whatsoever.";

        // Appended to the first part. Headings are styled with font color and size attributes, and
        // the definitions and payment terms are built as ul lists. The \n after each li tag is
        // only whitespace in the markup.
        bodyData = bodyData + "<br><br><font color='#000099' size='+1'><b>DEFINITIONS</b></font><br><br>" +
                "For purposes of this Agreement, the following definitions apply :<br><br>" +
                "<ul>" +
                "<li>\"we\", \"us\", \"our\" and \"Company\" refers to ACME APPS LTD. and its affiliate (distribution) partners</li>\n" +
                "<li>\"you\", \"your\", \"yours\" and \"Passenger(s)\" refers to the customer using/booking a school bus through our mobile applications</li>\n" +
                "<li>Software\" refers to the Mobile applications owned by Acme Apps Ltd. and used by you to book your ride.</li>\n" +
                "<li>\"User (s)\" refers to any user of the Software, including you, and</li>\n" +
                "<li>\"Service\" refers to the Transportation service provided by Third Party Transportation provider, drivers and vehicle operators</li>" +
                "</ul><br>" +
                "<font color='#000099' size='+1'><b>SCOPE OF SERVICE</b></font><br><br>" +
                "Through the software we provide online platform through which transportation provider appear on line when available for booking, and through which you can make such bookings.<br>" +
                "We are NOT a Licensed Transportation Provider, nor a Transportation Carrier and we DO NOT provide Transportation Services. We act solely as an intermediary between you and the Third Party Provider. From the point at which you make your booking through our software, you enter into a direct (legally binding) contractual relationship with the Transportation Provider that you book. It is up to the Transportation Provider to offer transportation services which may be scheduled through use of the software. Our software offers information and a method to obtain such school bus services, but does not intend to provide school bus services or act in any way as a transportation carrier, and has no responsibility or liability for any school bus services provided to you by such Drivers.<br>" +
                "When rendering our services, the information that we disclose is based on the information provided to us by the users. As such, the users are fully responsible for informing us with their updated information and indicate directly by themselves if they are available which is displayed on our software.<br>" +
                "Although we will use reasonable skill and care in performing our services we will not verify if, and cannot guarantee that, all information is accurate, complete or correct, nor can we be held responsible for any errors, any interruptions breakdown, repair, upgrade or maintenance of our software or otherwise), inaccurate, misleading or untrue information or non-delivery of information. Each user remains responsible at all times for the accuracy, completeness and correctness of the information displayed on our software. Our software does not constitute and should not be regarded as a recommendation or endorsement of the quality, service level or rating of any user made available.<br>" +
                "Our services are made available for personal and non-commercial use only. Therefore, you are not allowed to re-sell, deep-link, use, copy, monitor, display, download or reproduce any content or information, software, products or services available on our software for any commercial or competitive activity or purpose.<br><br>" +
                "<font color='#000099' size='+1'><b>PAYMENT</b></font><br><ul><li>Once you have completed a journey using the Service, you are required to make payment in full by cash to the Transportation provider and your payment is non- refundable. If you have any complaints in relation to the school bus service provided, then that dispute must be taken up with the Transportation Provider directly.</li>\n" +
                "<li>You shall be responsible to resolve any disputes with your Card company on your own.</li>\n" +
                "<li>You agree that you will cooperate in relation to any financial crime screening that is required and to assist us in complying with any prevailing laws or regulations in place.</li>\n" +
                "</ul><br>" +
                "<font color='#000099' size='+1'><b>REGISTRATION</b></font><br><br>" +
                "By registering on our software, you agree :\n" +
                "To provide true, accurate, complete and updated information about yourself at the registration form, and update them whenever necessary. The Company is not obligated to monitor or control the accuracy of information provided by you. If any information provided by you is not in accordance with these provisions or if the company has reasonable grounds to suspect that such information do not agree, the company has the right to refuse your registration, and suspend or terminate immediately, regardless of notice, the registration of your account and refuse any and every use, present or future, of our services that require registration. In this case, you shall not be entitled to any indemnity or compensation for the refusal, suspension or cancellation of your registration.<br>" +
                "You are solely responsible for maintaining the confidentiality of your password chosen by you at your registration. The company is not responsible for any harm resulting from disclosure of your password from yourself to third parties or use of your password by a third party to access your account.<br>" +
                "When contacting a driver and requesting the provision of services, you must wait for the response of the driver, who may accept or deny the provision of school bus services. If the driver accepts the engagement and you want to cancel it for any reason, you must acknowledge the driver through phone calling. Users acknowledge that the company is not liable for any delays, cancellations, failure to provide school bus services between the Passenger and Driver, nor for any delay or failure in the provision of school bus services.";
        // A null base URL loads the page as about:blank, so there are no relative links or
        // resources to resolve. The utf-8 charset lets the curly quotes in the text render as
        // typed, and the last null means no history URL.
        terms.loadDataWithBaseURL(null, bodyData, "text/html", "utf-8", null);
    }
}
