/*
 * Builds a SQL WHERE clause and its bound arguments step by step. Chained where calls add clauses
 * joined with AND, and getSelectionArgs returns the arguments in the order the clauses were added.
 */
package ro.galnevo.citypulse.torshavn.provider;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class SelectionBuilder {
    String table = null;
    /**
     * Maps a bare column name to a table-qualified one.
     */
    Map<String, String> aliases = new HashMap<String, String>();
    StringBuilder selection = new StringBuilder();
    private ArrayList<String> selectionArgs = new ArrayList<String>();

    public final SelectionBuilder alias(String name, String tableName) {
        // For example, alias("name", "stations") maps "name" to "stations.name". A second alias
        // for the same name replaces the first.
        aliases.put(name, tableName + "." + name);
        return this;
    }

    public final SelectionBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            // Arguments without a clause would have no placeholders to bind to, so that case
            // throws. An empty clause with no arguments is simply ignored.
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException(
                        "Valid selection required when including arguments=");
            }
        } else {
            // Each clause is wrapped in parentheses, so an OR inside one cannot bind to its
            // neighbors. For example, where("a=?", "1") followed by where("b=? OR c=?", "2", "3")
            // gives "(a=?) AND (b=? OR c=?)" with the arguments [1, 2, 3].
            if (this.selection.length() > 0) this.selection.append(" AND ");
            this.selection.append("(").append(selection).append(")");

            if (selectionArgs != null) Collections.addAll(this.selectionArgs, selectionArgs);
        }
        return this;
    }

    /**
     * Throws unless a table name has been set.
     */
    final void checkTable() {
        if (table == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    /**
     * Returns a new array each call, so changing it does not alter the builder's argument list.
     */
    public final String[] getSelectionArgs() {
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    @Override
    public final String toString() {
        return "SelectionBuilder[table=" + table + ", selection=" + selection.toString()
                + ", selectionArgs=" + Arrays.toString(getSelectionArgs()) + "]";
    }
}
