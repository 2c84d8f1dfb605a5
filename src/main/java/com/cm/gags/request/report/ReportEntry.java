/*
 * Contract for report payloads: each entry returns its own JSON text.
 */
package com.cm.gags.request.report;

public interface ReportEntry {
    public String toJson();
}
