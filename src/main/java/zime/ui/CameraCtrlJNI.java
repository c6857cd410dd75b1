/*
 * Declares static native methods that get and set camera hue, gain and frame rate, and close a
 * camera.
 */
package zime.ui;

public class CameraCtrlJNI {
    
    public native static int GetHue();
    
    public native static int SetHue(int index);
    
    public native static int SetGain(int index);
    
    public native static int Setframerate(int index);
    
    public native static int CloseCamera(int CameraFd);
}
