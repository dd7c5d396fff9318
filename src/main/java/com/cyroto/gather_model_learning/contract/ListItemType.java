/*
 * Integer codes for three kinds of learning list item and three matching video types.
 */
package com.cyroto.gather_model_learning.contract;

public interface ListItemType {
    int LEARNING_VIDEO_TEACH = 0x1;
    int LEARNING_VIDEO_SKILL = 0x2;
    int LEARNING_VIDEO_PROBLEM = 0x3;

    int VIDEO_TYPE_TEACH = 10;
    int VIDEO_TYPE_SKILL = 11;
    int VIDEO_TYPE_PROBLEM = 12;

}
