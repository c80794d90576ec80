package moc.spn.sbil.lellaw.abstractclasses;

/**
 * Base of the plain data items carried in a reply.
 */
public class ResponseData {
}
