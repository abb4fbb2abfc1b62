/*
 * Sets the key, package name, library name and security flag the shared base activity is
 * configured with, then hands startup to it.
 */
package com.teldenix.KRggFLOD2b;

import android.os.Bundle;

import com.rtsoft.shared.SharedActivity;

public class Main extends SharedActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
            BASE64_PUBLIC_KEY = "uh, it would go here if you had one and wanted to use the google licensing stuff";
            PackageName = this.getPackageName();
            dllname = "LOD2Undead";
            securityEnabled = false;
            
            
            // These fields are assigned before the superclass onCreate runs.
            super.onCreate(savedInstanceState);  
           
        
    }
}
