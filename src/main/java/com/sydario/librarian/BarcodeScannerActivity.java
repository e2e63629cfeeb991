package com.sydario.librarian;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public class BarcodeScannerActivity extends Activity {//Class, that handles Barcode Scanner routine

    private SurfaceView cameraPreview;
    private RelativeLayout midLine;
    private CameraSource cameraSource;

    //region Run at creation of class
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Check for camera permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED) {

            //Request camera permission
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);

        } else {

            //Camera permission granted
            init();
            createCameraSource();
        }
    }
    //endregion

    //region Barcode detection process
    private void createCameraSource() {

        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(this).build();//Define what kind of barcode formats will be recognized. Defaults to all formats
        cameraSource = new CameraSource.Builder(this, barcodeDetector).setAutoFocusEnabled(true).build();//Initialize camera source

        //Callback for surface view
        cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {

                //Check camera permission and start camera source
                if (ActivityCompat.checkSelfPermission(BarcodeScannerActivity.this, Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                //Start camera source
                try {
                    cameraSource.start(cameraPreview.getHolder());
                }
                catch (IOException ioException) {
                    ioException.printStackTrace();
                    finish();//No preview: the caller gets no barcode
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {}

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                cameraSource.stop();
            }
        });

        //Barcode processor
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {}

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {

                final SparseArray<Barcode> barCodes = detections.getDetectedItems();//Barcode[] SparseArray

                if (barCodes.size()>0) {//Check if there is a barcode

                    Intent intent = new Intent();//Create intent to return barcode data to calling activity
                    intent.putExtra("Barcode",barCodes.valueAt(0));//Only take the first item - we don't want more
                    setResult(CommonStatusCodes.SUCCESS,intent);//Return barcode to calling activity
                    finish();
                }
            }
        });
    }

    //Release the camera and the barcode detector with the screen
    @Override
    protected void onDestroy() {
        if (cameraSource != null) cameraSource.release();
        super.onDestroy();
    }
    //endregion

    //region Permission request result callback
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode==200) {//Check for camera permission

            if (grantResults.length==0 || grantResults[0]==PackageManager.PERMISSION_DENIED) {//Permission denied or request interrupted

                Toast.makeText(this,getString(R.string.DialogCameraNoPermissionMsg),Toast.LENGTH_LONG).show();
                finish();
            } else {//Permission granted

                try {
                    init();
                    createCameraSource();
                }
                catch (Exception e) {e.printStackTrace();}
            }
        }
    }
    //endregion

    //region Initialization of views
    private void init() {

        setContentView(R.layout.barcodescanner_activity);//Set content view to barcode scanner layout
        cameraPreview = findViewById(R.id.surfaceViewBarcodeScanner);//Bind camera surface view to layout
        midLine = findViewById(R.id.midLine);//Bind to view

        //Slide midLine to down
        slideToDown();
    }
    //endregion

    //region Animations
    private void slideToAbove() {

        Animation aniSlideToAbove = AnimationUtils.loadAnimation(getBaseContext(), R.anim.barcode_to_above_anim);//Initialize animation
        midLine.startAnimation(aniSlideToAbove);//Start animation

        aniSlideToAbove.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {//After effects

                //Slide midLine to down
                slideToDown();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    private void slideToDown() {

        Animation aniSlideToDown = AnimationUtils.loadAnimation(getBaseContext(), R.anim.barcode_to_down_anim);//Initialize animation
        midLine.startAnimation(aniSlideToDown);//Start animation

        aniSlideToDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {//After effects

                //Slide midLine to above
                slideToAbove();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }
    //endregion
}
