/*
 * Shows FaceDialog in a bare FragmentActivity, with a front camera registered on ShadowCamera, and
 * drives it by hand. It calls the preview's SurfaceTexture listener to open the camera, then
 * pushes one frame through the camera's preview callback. The dialog must then ask the user to
 * keep the face in frame and save no photo. Cancelling must dismiss the dialog and release the
 * camera. CameraPreviewManager is reached through getInstance, and the test reads its mCamera
 * field by reflection to reach the camera.
 */
package com.melrotro.nsmartbookcase.face;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.face.camera.AutoTexturePreviewView;
import com.melrotro.nsmartbookcase.face.camera.CameraPreviewManager;
import com.melrotro.nsmartbookcase.utils.dialog.FaceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The face login dialog as LoginActivity shows it, with the face licence refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDialogTest {

    @Test
    public void aCameraFrameGivesNoPhotoAndCancelCloses() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Robolectric reports no cameras until one is added, so this gives the preview a front
        // camera at index 0 to open.
        ShadowCamera.addCameraInfo(0, front);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FaceDialog faceDialog = new FaceDialog();
        // The style is set before show, because DialogFragment applies it when it creates the
        // dialog.
        faceDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogFullScreen);
        List<String> photos = new ArrayList<>();
        faceDialog.setOnSavePhotoListener(photos::add);
        faceDialog.show(activity.getSupportFragmentManager(), "face");
        // Idling runs the pending fragment transaction, so getView returns the inflated layout
        // below.
        shadowOf(Looper.getMainLooper()).idle();

        View view = faceDialog.getView();
        AutoTexturePreviewView preview = view.findViewById(R.id.auto_camera_preview_view);
        // No real surface is created under Robolectric, so the listener is called directly with a
        // 640x480 size that matches the frame below.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        Camera camera = ReflectionHelpers.getField(CameraPreviewManager.getInstance(), "mCamera");
        // 640 * 480 * 3 / 2 = 460800 bytes, the size of one YUV 4:2:0 frame at that resolution.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保持面部在取景框内", ((TextView) view.findViewById(R.id.round_view)).getText().toString());
        assertTrue(photos.isEmpty());

        view.findViewById(R.id.iv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(faceDialog.isAdded());
        assertTrue(shadowOf(camera).isReleased());
    }
}
