package com.huawei.hmf.tasks;

/** Stand-in for HMS's failure listener of a Task. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
