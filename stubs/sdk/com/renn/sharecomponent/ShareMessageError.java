/* Stand-in for the Renren share component (com.renn.sharecomponent): not the real SDK. */
package com.renn.sharecomponent;

public class ShareMessageError {
}
