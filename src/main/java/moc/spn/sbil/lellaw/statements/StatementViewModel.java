/*
 * View model that forwards statement requests to a StatementApi built from the application.
 * Results come back through OnNpsApiResult callbacks rather than return values.
 */
package moc.spn.sbil.lellaw.statements;

import app.core.data.remote.api.StatementApi;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;

public class StatementViewModel extends NpsViewModel {
    /**
     * Created once in the constructor, so both request methods use the same API instance.
     */
    private StatementApi statementApi;

    public StatementViewModel(Application application) {
        super(application);
        statementApi = new StatementApi(application);
    }

    /**
     * Passes every filter value and the page number through unchanged, with no validation or
     * defaults applied here.
     */
    public void getStatements(
            String fromDate,
            String toDate,
            String status,
            String productId,
            String amountFrom,
            String amountTo,
            String mode,
            int page,
            OnNpsApiResult<Statement> result
    ) {
        statementApi.getStatements(
                fromDate,
                toDate,
                status,
                productId,
                amountFrom,
                amountTo,
                mode,
                page,
                result);
    }

    /**
     * Fetches one statement's detail by its id and delivers it to result.
     */
    public void getStatementDetail(
            String statementId, OnNpsApiResult<StatementDetail> result
    ) {
        statementApi.getStatementDetail(statementId, result);
    }
}
