/*
 * Contract for a tool the voice model can call: a name, a model-facing description, a JSON
 * parameter schema, behavior and scheduling strings, and execute, which takes the argument map and
 * returns a result object.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public interface NativeTool {
    Object execute(Map<String, ? extends Object> map, Context context, CoroutineScope coroutineScope, Continuation continuation);

    String getDefaultBehavior();

    String getDefaultScheduling();

    String getDescription();

    String getName();

    String getParametersJsonSchema();
}
