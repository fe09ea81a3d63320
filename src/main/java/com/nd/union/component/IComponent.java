package com.nd.union.component;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.UnionCallback;

/**
 * A plugin that handles the messages it knows and ignores the rest. True means the message was
 * consumed and goes to no further component.
 */
public interface IComponent {

    <T> boolean sendMessage(Context context, String action, Bundle params, UnionCallback<T> callback);
}
