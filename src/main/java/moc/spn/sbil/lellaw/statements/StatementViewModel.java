package moc.spn.sbil.lellaw.statements;

import app.core.data.remote.api.StatementApi;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;

public class StatementViewModel extends NpsViewModel {
    private StatementApi statementApi;

    public StatementViewModel(Application application) {
        super(application);
        statementApi = new StatementApi(application);
    }

    public void getStatements(
            String product_id,
            String fromDate,
            String toDate,
            String subscriberNumber,
            String agent_id,
            String txn_id,
            String status,
            int page,
            OnNpsApiResult<Statement> result
    ) {
        statementApi.getStatements(
                product_id,
                fromDate,
                toDate,
                subscriberNumber,
                agent_id,
                txn_id,
                status,
                page,
                result);
    }

    public void getStatementDetail(
            String statementId, OnNpsApiResult<StatementDetail> result
    ) {
        statementApi.getStatementDetail(statementId, result);
    }
}
