/*
 * A Callable that carries a params array for its implementations to use when call runs.
 */
package com.mellerex.efilm.task;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
abstract class TaskCallable<Params, Result> implements Callable<Result> {
    Params[] params;
}
