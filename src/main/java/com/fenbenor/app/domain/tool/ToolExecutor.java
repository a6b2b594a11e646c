/*
 * Dispatches a tool call by name to one of the NativeTool instances passed to the constructor.
 * executeTool scans the set for a tool whose getName equals the requested name and returns
 * whatever that tool's execute returns, passing the continuation through. An unknown name yields
 * an Error result instead of an exception.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import unnamed.StringUtils;
import kotlin.coroutines.Continuation;

public final class ToolExecutor {
   @NotNull
   private final Set<NativeTool> tools;

   public ToolExecutor(@NotNull Set<? extends NativeTool> tools) {
      // The set is stored as given, not copied, so later changes made to it by its owner affect
      // lookups.
      this.tools = (Set<NativeTool>) tools;
   }

   @NotNull
   public final Set<NativeTool> getTools() {
      return this.tools;
   }

   @Nullable
   public final Object executeTool(@NotNull String name, @NotNull Map<String, ?> params, @NotNull Context context, @NotNull CoroutineScope toolScope, @NotNull Continuation $completion) {
      // The search is linear. If two tools pass the Intrinsics.areEqual check against the name, the first in the
      // set's iteration order runs.
      Iterator<NativeTool> iterator = this.tools.iterator();

      NativeTool found;
      while(true) {
         // found becomes null only once the iterator is exhausted; a match breaks out at once with
         // that candidate.
         if (iterator.hasNext()) {
            NativeTool candidate = iterator.next();
            if (!Intrinsics.areEqual(candidate.getName(), name)) {
               continue;
            }

            found = candidate;
            break;
         }

         found = null;
         break;
      }

      NativeTool tool = found;
      if (tool != null) {
         return tool.execute(params, context, toolScope, $completion);
      } else {
         // The error text includes the requested name, so the caller can tell which call had no
         // matching tool.
         return new ToolExecutionResult.Error(StringUtils.surround("Tool '", name, "' not found."));
      }
   }
}
