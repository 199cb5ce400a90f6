// Stands in for com.foamtrace.photopicker.SelectModel (the photo picker library, served by no
// registry here): how many images the picker screen returns; the app only asks for one.
package com.foamtrace.photopicker;

public enum SelectModel {
    SINGLE
}
