package ixdevia.dsnetwork.request;

/**
 * Asks for an account's stored records between two times in timeFormat9.
 */
public class LoadSportData {

    private String username;
    private String startDate;
    private String endDate;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
