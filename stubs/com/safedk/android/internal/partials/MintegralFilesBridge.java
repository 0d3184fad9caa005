// Stand-in for SafeDK's MintegralFilesBridge (ad-monitoring SDK, not rebuilt): opens the file
// stream that the ad SDK asked for, without any monitoring.
package com.safedk.android.internal.partials;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MintegralFilesBridge {
    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }
}
