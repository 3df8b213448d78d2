process.env.PARSE_SERVER_LOGS_FOLDER = 'null'; // no ./logs folder (default logger is made at load)
const { ParseServer } = require('parse-server');

ParseServer.startApp({
  host: '127.0.0.1',
  port: 1337,
  mountPath: '/parse',
  appId: 'stockstalkers-app',
  clientKey: 'stockstalkers-client',
  masterKey: 'stockstalkers-master',
  databaseURI: 'postgres://stockstalkers:stockstalkers@127.0.0.1:5432/stockstalkers',
  serverURL: 'http://127.0.0.1:1337/parse',
  allowClientClassCreation: true,
  logsFolder: null,
  logLevel: 'error',
  auth: { twitter: { oauth2: true, module: require('../stubs/twitter-auth-adapter.js') } },
}).catch(e => { console.error(e); process.exit(1); });
