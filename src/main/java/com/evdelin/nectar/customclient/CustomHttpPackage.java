package com.evdelin.nectar.customclient;

import com.facebook.react.ReactPackage;

/**
 * The package of the app's own HTTP client; it adds no module or view manager.
 */
public class CustomHttpPackage implements ReactPackage {
}
