package de.lorlanix.framework.core;

/**
 * A service of the FrameWork, identified by its unique name.
 */
public class Service {

    private String serviceName = null;
    private Class serviceClass = null;
    private int servicePort = -1;

    /**
     * Constructs a new service
     *
     * @param serviceName The name of the service.
     * @param serviceClass The class of the service for the connections.
     * @param servicePort The port of the service that the host connect to you.
     */
    protected Service(String serviceName, Class serviceClass, int servicePort) {

        // Invalid arguments end the whole JVM with status -1 instead of throwing.
        if ((serviceName == null) || (serviceClass == null)) {
            System.err.println("Service(): invalid service parameters.");
            System.exit(-1);
        }
        // Accepts ports 1 to 65535; 0, negatives and 65536 or more exit.
        if ((servicePort <= 0) || (servicePort >= 65536)) {
            System.err.println("Service(): invalid service port.");
            System.exit(-1);
        }

        this.serviceName = serviceName;
        this.serviceClass = serviceClass;
        this.servicePort = servicePort;
    }

    /**
     * Gets the name of the service.
     *
     * @return The name of the service.
     */
    final public String getServiceName() {

        return serviceName;
    }

    /**
     * Gets the port of the service that the host connect to you.
     *
     * @return The port of the service that the host connect to you.
     */
    final protected int getServicePort() {
        return servicePort;
    }

    /**
     * Gets the class of the service.
     *
     * @return The service class.
     */
    protected Class getServiceClass() {
        return serviceClass;
    }

    /**
     * This method returns the hashCode for this service. Servicenames must
     * be unique !
     *
     * @return The hashCode.
     */
    public int hashCode() {
        // Hashes the name only, to match equals; the constructor guarantees the name is non-null.
        return serviceName.hashCode();
    }

    /**
     * This method marks two services to be equal if
     * their names are equal.
     */
    public boolean equals(Object o) {

        // Equality is by name alone, so services with different classes or ports still compare
        // equal.
        if ((o == null) || !(o instanceof Service)) {
            return false;
        } else {
            return serviceName.equals(((Service) o).serviceName);
        }
    }
}
