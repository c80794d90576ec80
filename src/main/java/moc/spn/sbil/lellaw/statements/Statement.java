/*
 * Response model for a paged statement, where Data holds the report rows and the paging metadata,
 * all values kept as strings.
 */
package moc.spn.sbil.lellaw.statements;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class Statement extends NpsModel {
    public Data data;


    public static class Data extends ResponseData {
        public List<Report> report;
        public MetaData meta_data;

    }

    /**
     * Paging counts arrive as strings, so callers must parse them before doing any arithmetic.
     */
    public static class MetaData extends ResponseData {
        public String no_of_records;
        public String records_per_page;
        public String total_no_of_records;
    }

    /**
     * One transaction row in the statement list.
     */
    public static class Report extends ResponseData {
        public String txn_id;
        public String product_id;
        public String agent_id;
        public String subscriber_no;
        public String amount;
        public String remarks;
        public String status;
        public String created_local_date;
        public String row_id;
        public String product_label;
        public String service_logo;
    }
}
