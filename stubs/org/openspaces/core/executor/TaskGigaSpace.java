// Stand-in for GigaSpaces XAP, which no registry serves: only what this project calls.
package org.openspaces.core.executor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the GigaSpace field of a task that the space fills in before it runs the task. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TaskGigaSpace {
}
