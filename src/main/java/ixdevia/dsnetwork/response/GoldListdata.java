package ixdevia.dsnetwork.response;

/**
 * The golds part of the stored data; nothing reads its members.
 */
public class GoldListdata {
}
