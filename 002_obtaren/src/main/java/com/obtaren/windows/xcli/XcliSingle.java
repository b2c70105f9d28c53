/*
 * Entry point that hands its arguments to XcliP11, whose constructor runs and exits.
 */
package com.obtaren.windows.xcli;

public class XcliSingle {

    public static void main(String[] args){
       new XcliP11(args);
     }

}
