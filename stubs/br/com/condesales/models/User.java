// Stands in for easy-foursquare: br.com.condesales.models.User (a Foursquare user as a plain data class).
package br.com.condesales.models;

public class User {
    private String id;
    private String firstName;
    private Contact contact;

    public String getId() { return id; }

    public String getFirstName() { return firstName; }

    public Contact getContact() { return contact; }
}
