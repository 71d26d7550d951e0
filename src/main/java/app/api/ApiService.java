package app.api;

/** Retrofit service of the model server. */
public interface ApiService {
}
