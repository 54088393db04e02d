/*
 * Callback that receives a web request's raw reply text and may throw JSONException.
 */
package com.ixranix.orangehub.orangebus_parents;

import org.json.JSONException;

public interface TaskDelegate {

    void TaskCompletionResult(String result) throws JSONException;
}
