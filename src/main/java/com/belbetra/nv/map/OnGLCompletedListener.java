/*
 * Keeps the shared MapScreenState and the engine in step with the OpenGL surface lifecycle. Size
 * changes and creation update the state while holding the HPGLRenderer.SynMapViewUpdate lock, and
 * the before-update listener later reads the height, width and landscape flag set here. Creation
 * also marks the map view created and loaded and sets up 3D parameters, while destruction
 * uninitialises OpenGL only if the view is marked created.
 */
package com.belbetra.nv.map;

import com.belbetra.log.CldLog;
import com.belbetra.nv.screen.MapScreenState;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;

import hmi.facades.HWOpenGLFactory;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPOSEXAPI;

public class OnGLCompletedListener implements HPGLRenderer.HPOnGLCompletedInterface {
    private MapScreenState screenState;

    public OnGLCompletedListener() {
        screenState = MapScreenState.getInstance();
    }

    @Override
    public void onGLChanged(int iWidth, int iHeight) {
        HPOSEXAPI osexapi = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();

        synchronized (HPGLRenderer.SynMapViewUpdate) {
            // Height is clamped to at least 50 before it is stored and passed to the engine; width
            // is not clamped.
            if (iHeight < 50)
                iHeight = 50;
            screenState.height = iHeight;
            screenState.width = iWidth;
            osexapi.resetScreenSize(iWidth, iHeight);
            // 根据长,宽判断是全景还是前景
            osexapi.setScreenLayout(iWidth > iHeight ? true : false);
            screenState.isLandscape = iWidth > iHeight ? true : false;
        }
        CldLog.i("GL", "onGLChanged");
        CldLog.i("GL", "gl\u951b\u6b78idth" + iWidth + "height\u951b\ufffd" + iHeight);
    }

    @Override
    public void onGLCreated() {
        
        synchronized (HPGLRenderer.SynMapViewUpdate) {
            HWOpenGLFactory.initOpenGL(null, 1);
            screenState.isGLCreated = true;
            
        }
        CldMapApi.isMapViewCreated = true;
        CldMapApi.isMapViewLoaded = true;
        CldLog.i("GL", "onGLCreated");
        CldEngine.getInstance().init3DControlParam();
        CldEngine.getInstance().resetBuildingColor();
        // The map's first frame: from now on the locator moves the map with each fix.
        CldEngine.getInstance().hasBeenDrawed |= 4;
    }

    @Override
    public void onGLDestroyed() {
        
        CldLog.i("GL", "onGLDestroyed");
        // Uninitialises OpenGL only when onGLCreated has set the flag and no earlier destroy has
        // cleared it.
        if(CldMapApi.isMapViewCreated){
            HWOpenGLFactory.UninitOpenGL();            
        }
        screenState.isGLCreated = false;
        CldMapApi.isMapViewCreated = false;
    }
}
