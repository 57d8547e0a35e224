// Stand-in for Umeng's update answer: this stand-in never offers a newer version.
package com.umeng.update;

public class UpdateResponse {
}
