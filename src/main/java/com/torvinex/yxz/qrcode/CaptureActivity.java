/*
 * Runs a camera scan screen whose lifecycle methods share two fields: holder, set while the
 * preview surface exists, and camera, set while it is open. onResume and surfaceCreated both call
 * openCamera, which acts only when a surface is present and no camera is open, so whichever of
 * them comes last opens it; onPause and surfaceDestroyed release it. A missing camera permission
 * is requested from surfaceCreated, and its answer either opens the camera or closes the screen.
 */
package com.torvinex.yxz.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

import java.util.Collections;
import java.util.EnumSet;

/**
 * The scanner screen: it shows the camera preview (asking for the camera permission first) and
 * hands a scanned code back to the screen that opened it: setResult with the result code the
 * caller passed as extra "code" (99 home, 88 shop tab; RESULT_OK when none) and the text in
 * extra "Code". Each preview frame is decoded with ZXing (QR codes and product barcodes) and
 * the first code read goes to handleDecode; a frame without one keeps the screen scanning.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Lets onRequestPermissionsResult ignore answers to any other permission request.
     */
    private static final int REQUEST_CAMERA = 1;

    private int resultCode;
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * One reader serves every frame; its format hints are set once in onCreate and its state is
     * reset after each frame in decode.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        resultCode = getIntent().getIntExtra("code", RESULT_OK);
        // With POSSIBLE_FORMATS set, MultiFormatReader only tries the readers for these five
        // formats on each frame.
        reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E)));
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("扫一扫"));
        ((TextView) findViewById(R.id.tv_capture_tips)).setText(SHTApp.getForeign("将二维码/条码放入框内，即可自动扫描"));
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before API 23 the permission is granted at install time. If the surface is not created
        // yet, openCamera returns at once and surfaceCreated opens the camera later.
        if (Build.VERSION.SDK_INT < 23
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        // Without the permission the camera stays closed until onRequestPermissionsResult; holder
        // is already stored above, so that callback can open it.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing holder means a later openCamera, such as from onResume, waits for the next
        // surfaceCreated instead of using a surface that is gone.
        holder = null;
        closeCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty grantResults, which Android gives when the request is cancelled, counts as a
        // denial and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast.makeText(this, SHTApp.getForeign("请打开相机权限"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void openCamera() {
        // This guard means the camera is opened once per surface, however many of onResume,
        // surfaceCreated and the permission answer call here.
        if (holder == null || camera != null) {
            return;
        }
        try {
            // Camera.open() takes the first back-facing camera and returns null when there is
            // none; the null becomes an exception so the catch below handles both failures the
            // same way.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // This turns only what is shown on screen; the frames passed to onPreviewFrame stay in
            // sensor orientation, which is why decode rotates them.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The preview size is read for each frame, so decode uses the dimensions this
                    // frame was captured with.
                    String code = decode(data, camera.getParameters().getPreviewSize());
                    if (code != null) {
                        handleDecode(code);
                    }
                }
            });
            camera.startPreview();
        } catch (Exception e) {
            // Releases a camera that was opened before a later step threw, for instance
            // setPreviewDisplay; the screen stays open without a preview.
            closeCamera();
            Toast.makeText(this, SHTApp.getForeign("相机打开失败"), Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Preview stops before release, and the field is cleared so openCamera can run again
            // on the next onResume or surfaceCreated.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The code in a frame (NV21: its luminance first), turned upright as the screen shows it; null when there is none. */
    private String decode(byte[] frame, Camera.Size size) {
        // Copies only the luminance plane, rotated 90 degrees clockwise: pixel (x, y) of a width
        // by height frame lands at row x, column height-1-y of an image height pixels wide. With
        // width 4 and height 2, (0, 0) goes to index 1 and (3, 1) to index 6.
        byte[] upright = new byte[size.width * size.height];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                upright[x * size.height + size.height - 1 - y] = frame[y * size.width + x];
            }
        }
        try {
            // Width and height are swapped to match the rotated buffer, and the crop is the whole
            // image; decodeWithState keeps the hints set in onCreate, where decode(image) would
            // clear them.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    upright, size.height, size.width, 0, 0, size.height, size.width, false)))).getText();
        } catch (ReaderException e) {
            // A frame with no code, or one that fails its checksum or format check, gives null,
            // and the preview keeps delivering frames.
            return null;
        } finally {
            // The reset runs after every attempt, successful or not, so nothing from one frame
            // carries into the next.
            reader.reset();
        }
    }

    /** A code was read: back to the caller with it. */
    public void handleDecode(String code) {
        Intent data = new Intent();
        data.putExtra("Code", code);
        // After finish the activity pauses, and onPause releases the camera.
        setResult(resultCode, data);
        finish();
    }
}
