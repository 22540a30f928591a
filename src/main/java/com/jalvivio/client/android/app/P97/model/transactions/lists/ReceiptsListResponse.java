/*
 * Carries a list of transaction summaries and a separate total count, each field tagged by
 * JsonField with the key it reads.
 */
package com.jalvivio.client.android.app.P97.model.transactions.lists;

import java.io.Serializable;
import java.util.List;

import o.JsonField;

public class ReceiptsListResponse implements Serializable {

    /**
     * Kept apart from the list; nothing here ties it to transactionSummaries.size().
     */
    @JsonField(read = "transactionTotal")
    private int transactionTotal;

    @JsonField(read = "transactionSummaries")
    private List<TransactionSummariesItem> transactionSummaries;

    public void setTransactionTotal(int transactionTotal) {
        this.transactionTotal = transactionTotal;
    }

    public int getTransactionTotal() {
        return transactionTotal;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getTransactionSummaries.
     */
    public void setTransactionSummaries(List<TransactionSummariesItem> transactionSummaries) {
        this.transactionSummaries = transactionSummaries;
    }

    public List<TransactionSummariesItem> getTransactionSummaries() {
        return transactionSummaries;
    }
}
