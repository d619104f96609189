/*
 * Report type with no members; ReportTask sends a new instance with message code 9.
 */
package com.zenvilix.Task.Datalink;

public final class DatalinkReport {
}
