// Stand-in for the app's helper in the android-crop package (com.soundcloud.android.crop.a_2):
// b() opens the picker through android-crop (Crop.pickImage, request Crop.REQUEST_PICK = 9162).
package com.soundcloud.android.crop;

import android.app.Activity;

public class a_2 {

    public static void b(Activity activity) {
        Crop.pickImage(activity);
    }
}
