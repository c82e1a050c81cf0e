package com.solrilix.travel.ui2.other;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR scanning screen LoginActivity opens through IntentIntegrator to read an invite code: the
 * zxing capture screen, which hands the scanned text back as its result.
 */
public class QrActivity extends CaptureActivity {
}
