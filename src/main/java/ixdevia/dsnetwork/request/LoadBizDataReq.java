package ixdevia.dsnetwork.request;

/**
 * Asks for all of an account's stored data between two times; the same request as LoadSportData.
 */
public class LoadBizDataReq extends LoadSportData {
}
