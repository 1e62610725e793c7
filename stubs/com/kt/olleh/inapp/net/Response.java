// Stand-in for KT olleh market's API response base type.
package com.kt.olleh.inapp.net;

public class Response {
}
