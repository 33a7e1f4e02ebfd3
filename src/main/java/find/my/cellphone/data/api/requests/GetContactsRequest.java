package find.my.cellphone.data.api.requests;

/**
 * Body of an endpoint that nothing in the app calls yet.
 */
public class GetContactsRequest {
}
