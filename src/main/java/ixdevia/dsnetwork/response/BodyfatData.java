package ixdevia.dsnetwork.response;

/**
 * A weighing as the network requests carry it; the same record as the patterns' BodyfatData.
 */
public class BodyfatData extends ixdevia.desaypatterns.patterns.BodyfatData {
}
